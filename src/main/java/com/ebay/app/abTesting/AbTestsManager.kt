package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.DeprecatedFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseTestId
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * Central handler of all AB tests. Must know all tests and provide the meta data when needed.
 */
object AbTestsManager : PtgValueSource {
    /**
     * Tests provided by app, loaded on demand via [loadAbTests]
     */
    private var abTests: Array<AbTestInfo> = loadAbTests()

    /**
     * AB labels for all AB tests, populated when the tests are loaded via [reloadAbTests].
     */
    private val abLabels by lazy {
        mutableSetOf<String>()
    }

    /**
     * Prefix set via [setLabelPrefix].
     * This prefix is added at the start of the ";"-separated ab labels list.
     */
    private var labelPrefix = ""

    init {
        // The labels of the tests loaded first, so requests carry them before any reload.
        populateAbLabels()
    }

    fun setLabelPrefix(labelPrefix: String?) {
        // Null clears the prefix to an empty string.
        AbTestsManager.labelPrefix = labelPrefix ?: ""
    }

    fun getLabelPrefix(): String {
        return labelPrefix
    }

    fun addAbLabel(abLabel: String?) {
        abLabel?.takeIf { it.isNotBlank() }?.let {
            // Null or blank labels are ignored; duplicates collapse because the store is a set.
            abLabels.add(it)
        }
    }

    fun removeAbLabel(abLabel: String?) {
        abLabel?.takeIf { it.isNotBlank() }?.let {
            abLabels.remove(it)
        }
    }

    /**
     * Returns ;-separated list of AB labels with an optional ";"-terminated prefix.
     *
     * "abLabel1;abLabel2;..."
     *
     * or
     *
     * "prefix;abLabel1;abLabel2;..."
     */
    fun buildLabelString(): String {
        // At most one ";" ends the prefix: "app" and "app;" both give "app;", so with labels a and
        // b the result is "app;a;b".
        val header = labelPrefix.takeIf { it.isNotEmpty() }?.let {
            it.removeSuffix(";") + ";"
        } ?: ""

        val content = getAbLabelList().joinToString(";")

        return "$header$content"
    }

    fun getAbLabelList(): List<String> {
        // Returns a copy, so callers iterate a snapshot rather than the live set.
        synchronized(this) {
            return abLabels.toList()
        }
    }

    fun getActiveTestIds(): List<FirebaseTestId> {
        // Only BaseFirebaseAbTest instances in an active group count, and EMPTY ids are dropped.
        return abTests.filter { it.isInAnyTestGroup() }.filterIsInstance<BaseFirebaseAbTest>()
            .map { it.getTestId() }.filter { it != FirebaseTestId.EMPTY }
    }

    override fun getPtgValues(dfpParamData: DfpParamData): Set<String> {
        // Same lock as reloadAbTests, so the tests are never read halfway through a reload; the
        // set merges duplicate ptgs.
        synchronized(this) {
            return abTests.filterIsInstance<DfpTrackingAbTest>()
                .filter { it.usePtgValue(dfpParamData) }
                .map { it.getPtg() }
                .filter { !it.isNullOrBlank() }
                .toSet()
        }
    }

    fun getDeprecatedTests() : List<DeprecatedFirebaseAbTest>{
        return abTests.filterIsInstance<DeprecatedFirebaseAbTest>()
    }

    fun getDeprecatedKeys(): List<String>{
        return getDeprecatedTests().map { it.baseKey }
    }

    fun findDeprecatedTest(baseKey: String): DeprecatedFirebaseAbTest?{
        return getDeprecatedTests().firstOrNull{ it.baseKey == baseKey }
    }

    fun getBaseKeys(): List<String>{
        return getBaseTests().map { it.firebaseKey }
    }

    fun findBaseTest(firebaseKey: String): BaseFirebaseAbTest?{
        return getBaseTests().firstOrNull{ it.firebaseKey == firebaseKey }
    }

    fun getBaseTests() : List<BaseFirebaseAbTest>{
        return abTests.filterIsInstance<BaseFirebaseAbTest>()
    }

    /**
     * Load all AB tests again and populate the ab labels.
     */
    fun reloadTests() {
        reloadAbTests()
    }

    /**
     * Loads all AB tests again and populate the ab labels.
     */
    fun reloadAbTests() {
        synchronized(this) {
            // Labels are only added here, so labels from tests dropped by a reload stay in the
            // set.
            abTests = loadAbTests()
            populateAbLabels()
        }
    }

    private fun loadAbTests(): Array<AbTestInfo> {
        return DefaultAppConfig.getInstance().abTests
    }

    private fun populateAbLabels() {
        synchronized(this) {
            // Re-entering the lock held by reloadAbTests is allowed because JVM monitors are
            // reentrant.
            abLabels.addAll(abTests.map {
                it.abLabel()
            }.filterNotNull()
                .filter { it.isNotBlank() })
        }
    }
}
