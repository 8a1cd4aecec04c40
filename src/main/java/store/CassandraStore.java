/*
 * Stores and reads time-stamped byte blobs in Cassandra, with shard numbers 0 to 59 mapped to
 * per-shard tables named in a static lookup. connect must run before any read or write, because it
 * builds the cluster and the keyspace-bound session. Reads select the data column for one uid over
 * an inclusive time range, and writes insert uid, time and data with an optional ttl. Async read
 * callbacks run on a static bounded pool shared by every instance, which shutdown stops before
 * closing the session and cluster. Meters count every read and write, and timers measure only the
 * blocking calls.
 */
package store;

import com.codahale.metrics.Meter;
import com.codahale.metrics.Timer;
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.HostDistance;
import com.datastax.driver.core.Metadata;
import com.datastax.driver.core.PoolingOptions;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.exceptions.NoHostAvailableException;
import com.datastax.driver.core.policies.DCAwareRoundRobinPolicy;
import com.datastax.driver.core.policies.DefaultRetryPolicy;
import com.datastax.driver.core.policies.TokenAwarePolicy;
import com.datastax.driver.core.querybuilder.Insert;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.core.querybuilder.Select;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.netflix.config.DynamicPropertyFactory;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import me.teldedor.Metrics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.datastax.driver.core.querybuilder.QueryBuilder.eq;
import static com.datastax.driver.core.querybuilder.QueryBuilder.gte;
import static com.datastax.driver.core.querybuilder.QueryBuilder.lte;
import static com.datastax.driver.core.querybuilder.QueryBuilder.ttl;

/**
 * Cassandra key value store
 *
 */
public class CassandraStore implements KVStore<List<byte[]>>{
    private static final Logger log = LoggerFactory.getLogger(CassandraStore.class);

    /**
     * Keyspace the session binds to in connect, so the bare table names from SHARD_TABLE resolve
     * inside it.
     */
    final String keyspace;
    public static final String UID_COLUMN = "uid";
    public static final String TIME_COLUMN = "time";
    public static final String DATA_COLUMN = "data";
    /**
     * Null until connect succeeds; every get and save goes through it.
     */
    private Session session;
    private Cluster cluster;
    /**
     * Properties are read at each call (contactPoints, printError, connectionsPerHost), not cached
     * at construction.
     */
    DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();

    /**
     * Holds only keys 0 to 59, filled once in the static block, so any other shard looks up null
     * as a table name.
     */
    private static final Map<Long, String> SHARD_TABLE = Maps.newHashMap();
    /**
     * Static, so it is one pool for all instances; it runs asyncGet callbacks.
     */
    private static final ThreadPoolExecutor executor;

    public CassandraStore(String keyspace) {
        this.keyspace = keyspace;
        log.info("cassandra keyspace:{}", this.keyspace);
    }

    /**
     * The ttl of the save overloads without one; 0, no expiry, unless the store is built with one.
     */
    private int defaultTTL;

    public CassandraStore(String keyspace, int defaultTTL) {
        this(keyspace);
        this.defaultTTL = defaultTTL;
    }

    /**
     * Core and max sizes are equal, so the pool never grows and the 60 s keep-alive does not
     * retire core threads. When the fair queue is full, CallerRunsPolicy makes the submitting
     * thread run the callback itself.
     */
    private static ThreadPoolExecutor newFixedThreadPoolWithQueueSize(int poolSize, int queueSize) {
        return new ThreadPoolExecutor(poolSize, poolSize,
                60 * 1000L,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize, true),
                new ThreadFactoryBuilder()
                        .setNameFormat("cassandra-cbk-thread-%d").build(),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * Timers are stopped only when the call returns, so a failed request records no duration.
     */
    final Timer cassandraWriteDurationTimer = Metrics.timer(CassandraStore.class, "time.write");
    final Timer cassandraReadDurationTimer = Metrics.timer(CassandraStore.class, "time.read");
    final Meter writeMeter = Metrics.meter(CassandraStore.class, "meter.write");
    final Meter readMeter = Metrics.meter(CassandraStore.class, "meter.read");
    /**
     * Marked only by asyncGet callbacks; blocking reads have no success or error meter.
     */
    final Meter asyncReadSuccessMeter = Metrics.meter(CassandraStore.class, "meter.readme.success");
    final Meter asyncReadErrorMeter = Metrics.meter(CassandraStore.class, "meter.readme.error");

    static {
        LongStream.range(0, 60).forEach(shard -> {
            SHARD_TABLE.put(shard, "S" + shard);
        });
        // Pool size is a fifth of the CPUs, at least one: 16 CPUs give 3 threads and 4 CPUs give
        // 0, raised to 1.
        executor = newFixedThreadPoolWithQueueSize(Math.max(1, Runtime.getRuntime().availableProcessors() / 5), 200000);
    }

    @Override
    public void connect(String contactPoints) {
        // Expects "host:port" entries joined by commas. An entry without a colon throws
        // ArrayIndexOutOfBoundsException, a non-numeric port throws NumberFormatException, and
        // repeated addresses collapse in the set.
        String[] parts = contactPoints.split(",");
        Set addresses = new HashSet();
        for (String contactPoint : parts) {
            addresses.add(new InetSocketAddress(contactPoint.split(":")[0], Integer.parseInt(contactPoint.split(":")[1])));
        }
        // Token awareness sends each statement to a replica, chosen round robin within the local
        // datacenter.
        cluster =
                Cluster.builder()
                        .withLoadBalancingPolicy(new TokenAwarePolicy(DCAwareRoundRobinPolicy.builder().build()))
                        .withPoolingOptions(getPoolingOptions())
                        .addContactPointsWithPorts(addresses)
                        .withRetryPolicy(DefaultRetryPolicy.INSTANCE)
                        .build();
        Metadata metadata = cluster.getMetadata();
        System.out.printf("Connected to cluster: %s%n",
                metadata.getClusterName());
        for (Host host : metadata.getAllHosts()) {
            System.out.printf("Datacenter: %s; Host: %s; Rack: %s%n",
                    host.getDatacenter(), host.getAddress(), host.getRack());
        }

        // getMetadata above already throws when no host is reachable; a host lost since then
        // fails here too.
        try {
            session = cluster.connect(keyspace);
        } catch (NoHostAvailableException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes contact points from the contactPoints property; when it is unset the null reaches
     * split and throws NullPointerException.
     */
    public void connect() {
        connect(propertyFactory.getStringProperty("contactPoints", null).get());
    }

    @Override
    public void shutdown() {
        try {
            // Stopping the pool first lets queued callbacks finish, for up to 60 s, while the
            // session still exists. If the wait is interrupted, session and cluster stay open.
            executor.shutdown();
            executor.awaitTermination(60, TimeUnit.SECONDS);
            if(session != null){
                session.close();
            }
            if(cluster != null){
                cluster.close();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<byte[]> get(long shard, long uid, long startTime, long endTime) {
        // Marked before the query, so failed reads are counted too.
        readMeter.mark();
        Select select = buildSelect(shard, uid, startTime, endTime);
        try {
            Timer.Context context = cassandraReadDurationTimer.time();
            ResultSet resultSet = session.execute(select);
            context.stop();
            // No rows gives an empty list, while any exception gives null, so callers can tell an
            // empty range from a failure.
            return resultSet.all().stream().map(row -> row.getBytes(DATA_COLUMN).array()).collect(Collectors.toList());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Select buildSelect(long shard, Long uid, Long startTime, Long endTime) {
        // Both time bounds are inclusive: start 100 and end 200 match rows at time 100 and at time
        // 200.
        Select select = QueryBuilder.select().column(DATA_COLUMN).from(SHARD_TABLE.get(shard));
        select.where(eq(UID_COLUMN, uid))
                .and(gte(TIME_COLUMN, startTime))
                .and(lte(TIME_COLUMN, endTime));
        return select;
    }

    @Override
    public void asyncGet(long shard, long uid, long startTime, long endTime, Consumer<List<byte[]>> onMessage) {
        readMeter.mark();

        Select select = buildSelect(shard, uid, startTime, endTime);
        // Returns at once; the result arrives through the callback below.
        ListenableFuture<ResultSet> listenableFuture = session.executeAsync(select);
        // Passing the executor keeps row decoding and the consumer off the driver's own threads,
        // unless the queue is full and CallerRunsPolicy applies.
        Futures.addCallback(listenableFuture, new FutureCallback<ResultSet>() {
            @Override
            public void onSuccess(ResultSet resultSet) {
                asyncReadSuccessMeter.mark();
                List<byte[]> list = resultSet.all().stream().map(row -> row.getBytes(DATA_COLUMN).array()).collect(Collectors.toList());
                onMessage.accept(list);
            }

            @Override
            public void onFailure(Throwable e) {
                asyncReadErrorMeter.mark();
                // The consumer is always called, with null signalling failure. printError is read
                // again on each failure.
                onMessage.accept(null);
                if(propertyFactory.getBooleanProperty("printError", false).get()){
                    e.printStackTrace();
                }
            }
        }, executor);
    }

    @Override
    public void asyncSave(long shard, long uid, long startTime, byte[] data, int ttl) {
        writeMeter.mark();
        Insert insert = buildInsert(shard, uid, startTime, data, ttl);
        // Returns once the request is sent; the future is not kept, so nothing here reports the
        // outcome.
        session.executeAsync(insert);
    }

    private Insert buildInsert(long shard, long uid, long startTime, byte[] data, int ttl) {
        // The shard lookup works as in buildSelect, so the same shard bounds apply.
        Insert insert = QueryBuilder.insertInto(SHARD_TABLE.get(shard))
                .value(UID_COLUMN, uid)
                .value(TIME_COLUMN, startTime)
                .value(DATA_COLUMN, ByteBuffer.wrap(data));

        // a ttl of 0 or less keeps the row without expiry
        if (ttl > 0) {
            // The Cassandra TTL is in seconds: 3600 expires the row an hour after the write.
            insert.using(ttl(ttl));
        }
        return insert;
    }

    @Override
    public boolean save(long shard, long uid, long startTime, byte[] data, int ttl) {
        writeMeter.mark();
        Insert insert = buildInsert(shard, uid, startTime, data, ttl);
        try {
            Timer.Context context = cassandraWriteDurationTimer.time();
            // True only when execute returns without throwing; any exception gives false.
            session.execute(insert);
            context.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean save(long shard, long uid, long startTime, byte[] data) {
        // defaultTTL is 0 unless the two-argument constructor set it, and buildInsert treats 0 as
        // no expiry.
        return save(shard, uid, startTime, data, defaultTTL);
    }

    @Override
    public void asyncSave(long shard, long uid, long startTime, byte[] data) {
        asyncSave(shard, uid, startTime, data, defaultTTL);
    }

    private PoolingOptions getPoolingOptions() {
        // Defaults to 10, and core equals max, so each local host keeps a fixed pool. Remote hosts
        // get 2 to 4 connections, and the 60 s heartbeat probes idle connections.
        int connectionsPerHost = propertyFactory.getIntProperty("connectionsPerHost", 10).get();
        PoolingOptions poolingOptions = new PoolingOptions();
        poolingOptions
                .setCoreConnectionsPerHost(HostDistance.LOCAL, connectionsPerHost)
                .setMaxConnectionsPerHost(HostDistance.LOCAL, connectionsPerHost)
                .setCoreConnectionsPerHost(HostDistance.REMOTE, 2)
                .setMaxConnectionsPerHost(HostDistance.REMOTE, 4)
                .setHeartbeatIntervalSeconds(60);
        return poolingOptions;
    }
}
