/*
 * Reports a random sample of network request latencies as non-interactive analytics hits.
 * getInstance lazily builds one shared tracker with default random, sender and URL normalizer
 * parts, and the package-private constructor lets them be replaced. recordLatency builds and sends
 * a hit only when the random draw falls below the sample rate. The hit carries latency as metric
 * 53, the HTTP code as dimension 139, "method:normalized URL" as label and action
 * "NetworkLatency".
 */
package com.ebay.app.common.analytics;

import com.ebay.core.logging.Logger;

import okhttp3.Request;

public class SampledLatencyTracker {

    private static final String logTag = Logger.tagFor(SampledLatencyTracker.class);

    /**
     * Parsed on each sampling call, so a value Float.parseFloat cannot read throws
     * NumberFormatException there.
     */
    protected static String samplePercent = "5";
    private static SampledLatencyTracker instance;
    private HitSender hitSender;
    private RandomSource randomSource;
    private UrlNormalizer urlNormalizer;

    protected SampledLatencyTracker() {
        this(new RandomSource(), new DefaultHitSender(), new UrlNormalizer());
    }

    SampledLatencyTracker(RandomSource randomSource, HitSender hitSender, UrlNormalizer urlNormalizer) {
        this.randomSource = randomSource;
        this.hitSender = hitSender;
        this.urlNormalizer = urlNormalizer;
    }

    public static SampledLatencyTracker getInstance() {
        if (instance == null) {
            instance = new SampledLatencyTracker();
        }
        return instance;
    }

    /**
     * synchronized serializes sampling and sending across threads that share the instance.
     */
    public synchronized void recordLatency(Request request, int HTTPCode, long latency) {
        if (shouldSample(request)) {
            AnalyticsTracker hit = buildHit(request, HTTPCode, latency);
            hitSender.send(hit);
        }
    }

    private AnalyticsTracker buildHit(Request request, int HTTPCode, long latency) {
        return new AnalyticsTracker()
                .setCustomMetric(53, latency)
                .setCustomDimension(139, String.valueOf(HTTPCode))
                .setLabel(buildRequestLabel(request))
                .nonInteractive()
                .gaOnly()
                .setAction(getEventAction());
    }

    protected boolean shouldSample(Request request) {
        // The request is not consulted here. Example: "5" gives 0.05, and Math.random is in [0,
        // 1), so about five in a hundred requests are sampled.
        return randomSource.nextRandom() < getSampleRate();
    }

    private String buildRequestLabel(Request request) {
        return request.method() + ":" + urlNormalizer.normalize(request.url());
    }

    protected float getSampleRate() {
        return (0.0f + Float.parseFloat(samplePercent)) / 100.0f;
    }

    protected String getEventAction() {
        return "NetworkLatency";
    }

    static class RandomSource {
        public double nextRandom() {
            return Math.random();
        }
    }
}
