/*
 * Streams a file from a caller-supplied URL as an unbuffered body that the caller must read.
 */
package app.health.api2

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}
