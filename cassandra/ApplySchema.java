import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs each statement of a CQL file against a server: java -cp DRIVER ApplySchema.java HOST PORT FILE.
 * Lines starting with "--" are comments.
 */
public class ApplySchema {
    public static void main(String[] args) throws Exception {
        // A port that is not a number throws before any connection is made.
        try (Cluster cluster = Cluster.builder().addContactPoint(args[0]).withPort(Integer.parseInt(args[1])).build();
             Session session = cluster.connect()) {
            for (String line : Files.readAllLines(Paths.get(args[2]))) {
                // Each remaining line is sent as one whole statement, so a statement may not span
                // lines.
                if (!line.isBlank() && !line.startsWith("--")) {
                    session.execute(line);
                }
            }
        }
    }
}
