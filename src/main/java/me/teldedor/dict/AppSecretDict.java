/*
 * Loads pairs of a secret and a numeric id from a resource once into two static maps, then answers
 * lookups in both directions. The eager singleton's constructor triggers the load. Each getter
 * re-checks the volatile flag before reading, so lookups never run against an unloaded dictionary.
 */
package me.teldedor.dict;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import me.teldedor.base.ResourceReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSecretDict extends ResourceReader {
    private static final Logger log = LoggerFactory.getLogger(AppSecretDict.class);

    /**
     * A later line with the same secret replaces the id stored by an earlier one.
     */
    private static final Map<String, Integer> secretToId = Maps.newHashMap();
    /**
     * putIfAbsent keeps the first secret listed for an id, so lines "a 7" then "b 7" map 7 to "a".
     */
    private static final Map<Integer, String> idToSecret = Maps.newHashMap();

    private static volatile boolean loaded = false;
    private static AppSecretDict instance = new AppSecretDict();

    /**
     * 单例 - 获取实例
     */
    public static AppSecretDict getInstance() {
        return instance;
    }

    /**
     * 构造函数, 私有化
     */
    private AppSecretDict() {
        load();
    }

    /**
     * 加载/app_secret.txt.
     * <p>
     * 配置文件格式 : app_secret app_id
     */
    private synchronized void load() {
        if (loaded) return;
        long start = System.currentTimeMillis();

        String resourcePath = "/app_secret.txt";
        List<String> lines = readResourceLines(resourcePath);
        assert lines != null;
        for (String line : lines) {
            try {
                String parts[] = line.trim().split("\\s+");
                // A line with only one token or a non-numeric id throws here; the catch logs it
                // and the line is skipped.
                int id = Integer.parseInt(parts[1]);
                secretToId.put(parts[0], id);
                idToSecret.putIfAbsent(id, parts[0]);
            } catch (Exception e) {
                log.warn("[" + line + "] failed !!!", e);
            }
        }
        // Set only after every line is processed, so a reader that sees true sees filled maps.
        loaded = true;
    }

    /**
     * 根据应用id获取密钥
     */
    public String getSecretById(Integer appId) {
        if (!loaded) load();
        String secret = idToSecret.get(appId);
        if (secret != null) return secret;
        // An unknown or null id gives an empty string, never null.
        return "";
    }

    /**
     * 根据密钥获取应用牌ID
     * 找不到的话就返回0
     */
    public int getIdBySecret(String secret) {
        if (!loaded) load();
        Integer id = secretToId.get(secret);
        if (id != null) return id;
        return 0;
    }

}
