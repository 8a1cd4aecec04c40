/*
 * Mutable OS name and major version set by UserAgent's parsing methods.
 */
package me.teldedor.useragent;

class Os {
    String name;
    double version;

    final UserAgent agent;

    Os(UserAgent agent) {
        this.agent = agent;
    }
}
