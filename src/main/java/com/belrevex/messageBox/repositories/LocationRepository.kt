/*
 * Turns a free-text search or a coordinate pair into a matched Location and address string using
 * the Android Geocoder, and returns each result as an RxJava Single. The search path geocodes the
 * text forward to a Location, falls back to a default Location on failure, then reverse-geocodes
 * that Location into an address. Results in both directions are kept in two concurrent maps that
 * are read before any Geocoder call. One shared instance is reached through getInstance.
 */
package com.belrevex.messageBox.repositories

import android.content.Context
import android.location.Geocoder
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxProvider
import com.belrevex.messageBox.models.Location
import com.belrevex.messageBox.utils.Logger
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

internal class LocationRepository(
    private val messageBoxProvider: MessageBoxProvider = MessageBox.instance.provider,
    private val logger: Logger = Logger(LocationRepository::class.java.name)
) {

    /**
     * Built on first use, so the provider's application and configured locale are read at the
     * first Geocoder lookup, not at construction.
     */
    private val geocoder: Geocoder by lazy {
        Geocoder(
            messageBoxProvider.application as Context,
            messageBoxProvider.config.meetMeConfig.localeConfig.locale
        )
    }

    /**
     * Neither map is ever cleared, so entries last as long as the instance; keys are the exact
     * query text, with no trimming or case folding.
     */
    private val locationByAddress: ConcurrentHashMap<String, Location> = ConcurrentHashMap()
    /**
     * A hit depends on Location's own equals and hashCode matching a previously stored key.
     */
    private val addressByLocation: ConcurrentHashMap<Location, String> = ConcurrentHashMap()

    companion object {
        // The first call builds the holder's instance, whose default arguments read
        // MessageBox.instance.provider at that moment.
        fun getInstance(): LocationRepository = instanceLazy.value

        private val instanceLazy: Lazy<LocationRepository> = lazy {
            InstanceHolder.locationRepository
        }
    }

    /**
     * Coordinates comes from a text search and Address from a coordinate lookup; both carry the
     * same pair of fields, so the class is what tells the two paths apart.
     */
    sealed class LocationResult {
        data class Coordinates(val address: String, val location: Location) : LocationResult()
        data class Address(val address: String, val location: Location) : LocationResult()
        data class Error(val error: String) : LocationResult()
    }

    /**
     * Logic: getLocationByAddress
     *    ON ERROR - return fallback location
     *  -> getAddressByLocation
     */
    fun getLocationAndFullAddressBySearchQuery(searchQuery: String): Single<LocationResult> {
        log("getLocationAndFullAddressBySearchQuery $searchQuery")

        // A failed forward lookup is not surfaced; a default Location is reverse-geocoded instead
        // and may still produce Coordinates.
        return getLocationByAddress(searchQuery)
            .onErrorReturn { Location() }
            .flatMap { location ->
                getAddressByLocation(location).map<LocationResult> {
                    LocationResult.Coordinates(it, location)
                }
                    .onErrorReturn {
                        // The message here is the fixed text from getAddressByLocation's error,
                        // not the underlying Geocoder exception.
                        LocationResult.Error(it.message ?: "error while getLocationAndFullAddressBySearchQuery").also { errorMsg ->
                            log("getLocationAndFullAddressBySearchQuery ERROR: $it")
                        }
                    }
            }
    }

    fun getLocationAndFullAddressByCoordinates(location: Location): Single<LocationResult> {
        log("getLocationAndFullAddressByCoordinates $location")
        return getAddressByLocation(location).map<LocationResult> {
            LocationResult.Address(it, location)
        }.onErrorReturn {
            // The Throwable is only logged; callers always get this fixed message.
            LocationResult.Error("error in getLocationAndFullAddressByCoordinates").also { errorMsg ->
                log("getLocationAndFullAddressByCoordinates ERROR: $it")
            }
        }
    }

    fun getLocationByAddress(addressString: String): Single<Location> {
        log("getLocationByAddress for $addressString")

        val location = getCachedLocation(addressString)
        if (location != null) {
            log("returned from cache by key: $addressString")
            return Single.just(location)
        }

        // The Geocoder call runs synchronously on the calling thread when this method is invoked,
        // not when the Single is subscribed.
        return try {
            // A null list throws a NullPointerException and an empty list makes first() throw;
            // both land in the catch as the same error.
            val result = geocoder.getFromLocationName(addressString, 1)!!.first()

            val location = Location(result.latitude, result.longitude)
            // The cache is written before anyone subscribes, so it is filled even if the Single is
            // never consumed.
            Single.just(location).also {
                cacheLocation(addressString, location)
            }
        } catch(ex: Exception) {
            log("getLocationByAddress ERROR: $ex")
            Single.error(Throwable("LocationRepository: Unable to fetch longitude for this address "))
        }
    }

    private fun getAddressByLocation(location: Location): Single<String> {
        log("getAddressByLocation for $location")

        val address = getCachedAddress(location)
        if (address != null) {
            log("returned from cache by key: $location")
            return Single.just(address)
        }

        return try {
            // Only the first match is requested, and only its first address line is kept as the
            // full address.
            val result: String = geocoder.getFromLocation(
                location.lat,
                location.lon,
                1
            )!!.first().getAddressLine(0)

            val address = result

            Single.just(address).also {
                cacheAddress(location, address)
            }
        } catch(ex: Exception) {
            log("getAddressByLocation ERROR: $ex")
            Single.error(Throwable("LocationRepository: Unable to fetch address for those coordinates"))
        }
    }

    private fun getCachedLocation(addressString: String): Location? {
        return locationByAddress.get(addressString)
    }

    private fun getCachedAddress(location: Location): String? {
        return addressByLocation.get(location)
    }

    private fun cacheLocation(addressString: String, location: Location) {
        locationByAddress.put(addressString, location)
    }

    private fun cacheAddress(location: Location, address: String) {
        addressByLocation.put(location, address)
    }

    private fun log(message: String) {
        logger.log(message)
    }

    private object InstanceHolder {
        val locationRepository: LocationRepository = LocationRepository()
    }
}
