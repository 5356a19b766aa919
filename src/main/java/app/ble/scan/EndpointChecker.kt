/*
 * Checks, on each getStatus call, that the wrapped KeyMetadata has a usable endpoint.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EndpointChecker(private val controller: KeyMetadata) : ResourceHandler {

    private val logger: Logger = LoggerFactory.getLogger(app.ble.scan.EndpointChecker::class.java)!!

    override fun getStatus(): ResourceHandler.Status {

        return when {
            // A missing or invalid endpoint throws ENDPOINT_ERROR instead of returning a non-OK
            // status, and the null check runs before the validity check.
            controller.endpoint == null || !controller.isEndpointValid() -> throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
            else -> ResourceHandler.Status.OK
        }
    }
}
