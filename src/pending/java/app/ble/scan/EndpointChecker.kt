package app.ble.scan

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.c.b_2
import org.c.c_2

class EndpointChecker(private val controller: KeyMetadata) : ResourceHandler {

    private val logger: b_2 = c_2.a(app.ble.scan.EndpointChecker::class.java)!!

    override fun verifyEndpoint(): ResourceHandler.Status {

        return when {
            controller.endpoint == null || controller.isEndpointValid() -> throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
            else -> ResourceHandler.Status.OK
        }
    }
}
