package convert;

import handi.BadWords;

import org.apache.commons.beanutils.BeanUtils;

public class BadWordsConverter {
    public static BadWords toBadWords(client.BadWords rawInstance) {
        BadWords inst = new BadWords();
        try {
            // Property copy failures are printed and swallowed; the caller then gets a partly
            // filled or empty object.
            BeanUtils.copyProperties(inst, rawInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inst;
    }
}
