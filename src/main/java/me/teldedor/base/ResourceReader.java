/*
 * Lets subclasses load classpath resources relative to their own runtime class, as lines, as
 * joined text or as raw bytes. Any failure, including a missing resource, surfaces as a
 * RuntimeException that names the file.
 */
package me.teldedor.base;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ResourceReader {

    protected String readResourceText(String file) {
        // readLine strips line endings, so \r\n becomes \n and a final trailing line break is
        // dropped.
        return Joiner.on("\n").join(readResourceLines(file));
    }

    protected List<String> readResourceLines(String file) {
        try {
            List<String> lines = Lists.newArrayList();
            // getClass() resolves a name without a leading slash against the subclass's package; a
            // missing resource makes the reader constructor fail, and the failure is wrapped
            // below.
            final InputStream stream = getClass().getResourceAsStream(file);
            // Bytes are decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            stream.close();
            return lines;
        } catch (Exception e) {
            throw new RuntimeException("read " + file + " failed. ", e);
        }
    }

    protected byte[] readResourceBytes(String file) {
        // A missing resource is rethrown as a RuntimeException.
        try (InputStream stream = getClass().getResourceAsStream(file)) {
            return ByteStreams.toByteArray(stream);
        } catch (Exception e) {
            throw new RuntimeException("read " + file + " failed. ", e);
        }
    }

}
