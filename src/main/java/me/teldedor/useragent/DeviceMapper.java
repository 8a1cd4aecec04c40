/*
 * Stateless helper; UserAgent holds a single shared static instance of it.
 */
package me.teldedor.useragent;

public class DeviceMapper {

    public String mapDevice(String model) {
        return null;
    }

    public void process(UserAgent userAgent) {
    }
}
