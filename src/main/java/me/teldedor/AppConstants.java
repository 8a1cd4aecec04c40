/*
 * Shared configuration constants, all implicitly public static final as interface fields: batch,
 * retry, thread and pool sizes, timeouts, file names and storage paths.
 */
package me.teldedor;

import java.util.regex.Pattern;

public interface AppConstants {
    int batchSize = 500;
    int retryLimit = 2;
    int maxRecords = 200000;
    int batchCount = 12;
    int threadCount = 13;
    int shardCount = 9;
    String qqKeyFormat = "%s_qq_%s";
    /**
     * This reverses qqKeyFormat, capturing the two parts as groups 1 and 2; a match needs both
     * parts to be word characters.
     */
    Pattern qqKeyPattern = Pattern.compile("(\\w+)_qq_(\\w+)");
    String tagFileName = "tag.parquet";
    String dataDirName = "data";
    String rocksDirName = "rocks";
    int flushThreshold = 100000;
    int pageSize = 1000;
    boolean enableCompression = true;
    int timeoutSeconds = 60;
    /**
     * 100 MiB in bytes, which is 104857600.
     */
    int maxFileSize = 100 * 1024 * 1024;
    int maxRetries = 10;
    int workerPoolSize = 6;
    int connectionPoolSize = 20;

    String shardsPath = "/data/impala/shards";
    String shardPathPrefix = "/data/impala/shard";
    String todoPath = "/data/impala/todo";
}
