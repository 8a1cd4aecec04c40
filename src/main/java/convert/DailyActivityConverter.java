/*
 * Converts daily activity records into other layers' forms. toHandiDailyActivity copies bean
 * properties reflectively, while toClientDailyActivity maps a DeviceDay field by field: it takes
 * name() strings, resolves app ids to secrets through AppSecretDict, turns IPs into strings
 * through IpUtils, and turns cell ids into coordinate points through S2Utils.
 */
package convert;

import com.baidu.common.geometry.CellId;

import java.util.stream.Collectors;

import me.teldedor.dict.AppSecretDict;
import me.teldedor.utils.IpUtils;
import me.teldedor.utils.s2.S2Utils;

import org.apache.commons.beanutils.BeanUtils;

public class DailyActivityConverter {
    public static handi.DailyActivity toHandiDailyActivity(me.teldedor.db.history.DailyActivity rawInstance) {
        handi.DailyActivity inst = new handi.DailyActivity();
        try {
            BeanUtils.copyProperties(inst, rawInstance);
        } catch (Exception e) {
            throw new RuntimeException("copy to DailyActivity failed. ", e);
        }
         return inst;
    }
    public static client.DailyActivity toClientDailyActivity(me.teldedor.db.history.DeviceDay deviceDay) {
        client.DailyActivity inst = new client.DailyActivity();
        inst.setCount(deviceDay.getCount());
        inst.setDay(String.valueOf(deviceDay.getDay()));
        // A null os or manufacturer throws NullPointerException here, because name() is called on
        // the value directly.
        inst.setOs(deviceDay.getOs().name());
        inst.setManufacturer(deviceDay.getManufacturer().name());
        // Each collection is gathered into a set, so entries that are equal after mapping collapse
        // into one, and a client set can be smaller than its source.
        inst.setApps(deviceDay.getApps().stream().map(appId -> AppSecretDict.getInstance().getSecretById(appId.intValue())).collect(Collectors.toSet()));
        inst.setIps(deviceDay.getIps().stream().map(ip -> IpUtils.toIpString(ip)).collect(Collectors.toSet()));
        inst.setPlatforms(deviceDay.getPlatforms().stream().map(p -> p.name()).collect(Collectors.toSet()));
        inst.setCells(deviceDay.getCells().stream().map(cellId -> {
            // Each cell id is wrapped in a CellId and converted to latitude/longitude, and the
            // resulting coordinate array is wrapped in a Point.
            double[] coordinates = S2Utils.toCoordinates(new CellId(cellId).toLatLng());
            return new client.DailyActivity.Point(coordinates);
        }).collect(Collectors.toSet()));
        return inst;
    }
}
