/*
 * Builds a handi.BadWords by copying matching bean properties from a client.BadWords with
 * BeanUtils, and turns any copy failure into a RuntimeException.
 */
package convert;

import handi.BadWords;

import org.apache.commons.beanutils.BeanUtils;

public class BadWordsConverter {
    public static BadWords toBadWords(client.BadWords rawInstance) {
        BadWords inst = new BadWords();
        try {
            BeanUtils.copyProperties(inst, rawInstance);
        } catch (Exception e) {
            throw new RuntimeException("copy to BadWords failed. ", e);
        }
        return inst;
    }
}
