/*
 * Holds where an event happened: an IP address plus latitude and longitude. Constructors reduce
 * missing, sentinel or invalid coordinates to zero and otherwise keep them as BigDecimal. encode
 * stores the IP as a number through IpUtils and both coordinates as decimals at scale 6. readFrom
 * reverses this and also keeps the numeric IP. getTags adds country, city and province from an IP
 * lookup.
 */
package me.teldedor.db.history;

import com.bridenia.rpc.dependency.DecimalCodec;
import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.io.Serializable;
import java.math.BigDecimal;

import me.teldedor.db.Taggable;
import me.teldedor.utils.GeoUtils;
import me.teldedor.utils.IpUtils;

public class Position implements Encoder, Decoder<Position>, Serializable, Taggable {

    public static final String[] headers = { "Ip", "Lat", "Lng", "Country", "City", "Province" };

    String ip;

    /**
     * Set only by readFrom, so a Position built by a constructor reports 0 here. It is transient,
     * so Java serialization does not keep it.
     */
    transient long ipValue;

    BigDecimal lat = BigDecimal.ZERO;
    BigDecimal lng = BigDecimal.ZERO;

    /**
     * Neither coordinate is encoded or tagged.
     */
    int positionX;
    int positionY;

    private static final int PRECISION = 6;

    public Position() {
    }

    @Override
    public String[] getTags() {
        // Entries 0, 1 and 2 of the lookup go under the Country, City and Province headers.
        String[] posInfo = IpUtils.lookupIp(ip);

        return new String[] {
                ip, lat.toString(), lng.toString(), posInfo[0], posInfo[1], posInfo[2]
        };
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public Position(String ip, Double lat, Double lng) {
        this.ip = ip;
        setCoordinates(lat, lng);
    }

    private void setCoordinates(Double lat, Double lng) {
        // Coordinates are kept only as a pair: if either is null or GeoUtils rejects the pair,
        // both become zero. The validity check takes longitude first.
        if (lat == null || lng == null || !GeoUtils.isValidCoordinate(lng, lat)) {
            this.lat = BigDecimal.ZERO;
            this.lng = BigDecimal.ZERO;
        }else {
            this.lat = BigDecimal.valueOf(lat);
            this.lng = BigDecimal.valueOf(lng);
        }
    }

    public Position(String ip, String lat, String lng) {
        this.ip = ip;
        // A null latitude, "-1", or "null" in any letter case all mean no coordinates and give
        // zero. The longitude string is parsed only when the latitude passes, and a non-numeric
        // value throws NumberFormatException.
        if (lat != null && !"-1".equals(lat) && !"null".equalsIgnoreCase(lat)) {
            double dLat = Double.parseDouble(lat);
            double dLng = Double.parseDouble(lng);
            setCoordinates(dLat, dLng);
        }else {
            this.lat = BigDecimal.ZERO;
            this.lng = BigDecimal.ZERO;
        }
    }

    public String getIp() {
        return ip;
    }

    public BigDecimal getLat() {
        return lat;
    }

    public BigDecimal getLng() {
        return lng;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }

    public void setLng(BigDecimal lng) {
        this.lng = lng;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public long getIpValue() {
        return ipValue;
    }

    public Position readFrom(ByteReader input) {
        this.ipValue = VarIntCodec.readVarLong(input);
        this.ip = IpUtils.toIpString(this.ipValue);
        // Both coordinates use PRECISION on read and write, so changing it alters how stored bytes
        // decode.
        this.lat = DecimalCodec.readDecimal(input, PRECISION);
        this.lng = DecimalCodec.readDecimal(input, PRECISION);
        return this;
    }

    @Override
    public void encode(ByteArrayOutput out) {
        VarIntCodec.writeVarLong(IpUtils.toLong(ip), out);
        DecimalCodec.writeDecimal(lat, PRECISION, out);
        DecimalCodec.writeDecimal(lng, PRECISION, out);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Position{");
        sb.append("ip=").append(ip);
        sb.append(", lat=").append(lat);
        sb.append(", lng=").append(lng);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Position decode(ByteReader input) {
        return readFrom(input);
    }

}
