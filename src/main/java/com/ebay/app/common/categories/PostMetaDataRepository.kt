package com.ebay.app.common.categories

import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.ebay.app.common.networking.api.DefaultApiErrorHandler
import com.ebay.app.common.networking.api.ResponseErrorMapper
import com.ebay.app.postAd.events.ApiErrorEvent
import com.ebay.app.postAd.events.CategoryMetadataEvent
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * The posting rules of each category (attributes, price types, limits), fetched from the server
 * once per category and kept for the process. A load answers with a sticky
 * [CategoryMetadataEvent], or a sticky [ApiErrorEvent] when the server could not give them.
 */
class PostMetaDataRepository(
    private val apiService: ApiService = ApiProxy.getInstance(),
    private val eventBus: EventBus = EventBus.getDefault()
) {
    private val metadata = ConcurrentHashMap<String, CategoryPostMetadata>()

    /** The rules already loaded for the category, or null. */
    fun getMetadataForCategory(categoryId: String?): CategoryPostMetadata? = categoryId?.let { metadata[it] }

    fun loadMetadata(categoryId: String) {
        metadata[categoryId]?.let {
            eventBus.postSticky(CategoryMetadataEvent(it))
            return
        }
        apiService.getCategoryPostMetadata(categoryId).enqueue(object : Callback<CategoryPostMetadata> {
            override fun onResponse(call: Call<CategoryPostMetadata>, response: Response<CategoryPostMetadata>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    metadata[categoryId] = body
                    eventBus.postSticky(CategoryMetadataEvent(body))
                } else {
                    eventBus.postSticky(ApiErrorEvent(ResponseErrorMapper().parseError(response)))
                }
            }

            override fun onFailure(call: Call<CategoryPostMetadata>, t: Throwable) {
                eventBus.postSticky(ApiErrorEvent(DefaultApiErrorHandler().toApiError(t)))
            }
        })
    }

    companion object {
        private val shared by lazy { PostMetaDataRepository() }

        @JvmStatic
        fun getInstance(): PostMetaDataRepository = shared
    }
}
