/*
 * Mutable browser name and major version, filled in by UserAgent's parsers.
 */
package me.teldedor.useragent;

class Browser {
    String name;
    double version;

    final UserAgent agent;

    Browser(UserAgent agent) {
        this.agent = agent;
    }
}
