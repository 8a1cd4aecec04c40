/*
 * Builds, once per process, a manufacturer alias table and a model-to-manufacturer table from a
 * resource read as pairs of lines. It then uses them to normalize manufacturer spellings and to
 * guess a manufacturer from a raw model string. The eager singleton loads during class
 * initialization, and the public methods also re-check the volatile flag. parseModel first tries
 * the text before "Build", then growing joins of the first four tokens, each with brand-prefixed
 * and one-character-shorter variants.
 */
package me.teldedor.dict;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import me.teldedor.base.ResourceReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 厂商型号数据词典
 */
public class ModelDict extends ResourceReader {
    private static final Logger log = LoggerFactory.getLogger(ModelDict.class);

    private static Map<String, Pattern> patterns = Maps.newHashMap();
    /**
     * Maps an exact, untrimmed model token to its manufacturer; the first manufacturer listing a
     * model keeps it.
     */
    private static Map<String, String> modelNames = Maps.newHashMap();
    private static Map<String, String> aliases = Maps.newHashMap();

    private static volatile boolean loaded = false;

    private static ModelDict instance = new ModelDict();

    /**
     * 构造函数 - 加载词典
     */
    public ModelDict() {
        load();
    }

    /**
     * 单例
     */
    public static ModelDict getInstance() {
        return instance;
    }

    /**
     * 把厂商的各种叫法规范化
     */
    public String normalizeModel(String manufacturer) {
        // Keys are looked up in lower case, so alias keys are stored in lower case.
        if (!loaded) load();
        // The argument must be non-null; names with no alias come back trimmed and lower-cased,
        // not in their original case.
        manufacturer = manufacturer.trim().toLowerCase();
        if (aliases.containsKey(manufacturer)) {
            return aliases.get(manufacturer);
        }
        return manufacturer;
    }

    /**
     * 加载词典文件
     */
    private synchronized void load() {
        if (loaded) return;
        List<String> lines = readResourceLines("/model_secret.txt");

        // These fixed aliases go in before the file's entries, so a file entry producing the same
        // key replaces them.
        aliases.put("360", "Q360");
        aliases.put("iphone", "Apple");
        aliases.put("la-s35", "xiaolajiao");
        aliases.put("la-s31", "xiaolajiao");
        aliases.put("smartisan", "Smartisan");
        aliases.put("bird", "Bird");

        // Lines are consumed two at a time, so the resource must hold an even number of lines or
        // get(i + 1) throws.
        for (int i = 0; i < lines.size(); i += 2) {
            // Even lines carry the manufacturer, with every "==" removed, so "==Sony Ericsson=="
            // gives "Sony Ericsson"; the next line lists its models separated by "|".
            String main = lines.get(i).trim().replaceAll("==", "");
            // Two lower-case keys per manufacturer: "Foo(Bar)" gives "foo-bar" here, and "Sony
            // Ericsson" gives "sony ericsson" here and "sony-ericsson" on the next line.
            aliases.put(main.replaceAll("\\(", "-").replaceAll("\\)", "").toLowerCase(), main);
            aliases.put(main.replaceAll("\\s+", "-").toLowerCase(), main);
            Arrays.stream(lines.get(i + 1).trim().split("\\|")).forEach(model -> {
                if (!modelNames.containsKey(model)) modelNames.put(model, main);
            });
        }
        // The alias count includes the six fixed entries, and duplicate keys count once.
        log.info("manufacturer : {} , models : {}", aliases.size(), modelNames.size());
        loaded = true;
    }

    static String[] knownBrands = {
            "Huawei", "Xiaomi", "Coolpad", "Lenovo",
            "Sony Ericsson", "ZTE", "HTC", "Panasonic", "Sony", "Vivo",
            "Oppo"
    };

    /**
     * 解析手机型号
     */
    public String parseModel(String rawModel) {
        if (!loaded) load();
        if (rawModel == null || rawModel.trim().isEmpty()) {
            return null;
        }
        // For "MI 5 Build/xyz", p is 5 and substring(0, 4) is "MI 5", so the text before the space
        // ahead of "Build" is tried first.
        int p = rawModel.indexOf("Build");
        if (p > 0) {
            String model = rawModel.substring(0, p - 1).trim();
            if (modelNames.containsKey(model))
                return modelNames.get(model);
        }
        String models[] = rawModel.trim().split("\\s+");

        boolean first = true;
        String value = "";
        // Only the first four whitespace tokens are considered; tokens ending in ";" are skipped,
        // and a token starting with "Build" ends the search with null.
        for (int i = 0; i < models.length && i < 4; i++) {
            if (models[i].endsWith(";")) continue;
            if (models[i].startsWith("Build")) {
                return null;
            }
            if (value.isEmpty()) {
                value += models[i];
            } else {
                // first stays true only while value holds a single token, so the brand-prefixed
                // guesses apply only to that first kept token.
                first = false;
                value += " " + models[i];
            }
            if (modelNames.containsKey(value)) {
                return modelNames.get(value);
            }
            if (first) {
                if (value.startsWith("HUAWEI")) {
                    // "HUAWEIP9" becomes "HUAWEI P9", matching dictionary entries written with a
                    // space.
                    String tmpModel = value.replace("HUAWEI", "HUAWEI ");
                    if (modelNames.containsKey(tmpModel)) {
                        return modelNames.get(tmpModel);
                    }
                } else {
                    // Other single tokens are tried with the prefixes "HUAWEI ", "Coolpad " and
                    // "OPPO ", in that order.
                    String tmpModel = "HUAWEI " + value;
                    if (modelNames.containsKey(tmpModel)) {
                        return modelNames.get(tmpModel);
                    }

                    tmpModel = "Coolpad " + value;
                    if (modelNames.containsKey(tmpModel)) {
                        return modelNames.get(tmpModel);
                    }
                    tmpModel = "OPPO " + value;
                    if (modelNames.containsKey(tmpModel)) {
                        return modelNames.get(tmpModel);
                    }
                }
            }
            int length = value.length();
            // Tokens from split are never empty, so value has at least one character; "A33f" can
            // match a listed "A33" here.
            String shortened = value.substring(0, length - 1);
            if (modelNames.containsKey(shortened))
                return modelNames.get(shortened);
        }

        return null;
    }

}
