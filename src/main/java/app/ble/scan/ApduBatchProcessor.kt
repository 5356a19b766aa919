package app.ble.scan

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Goes through a batch of [ResourceHandler]s and collects the descriptions of the
 * pending ones, which are then reported to the [EventDispatcher] as a [StringListEvent].
 *
 * A failed handler, or one whose status lookup throws an [ApiException], is reported
 * and ends the batch with a [MigrationException].
 *
 * The result is a [CallbackResult] when a [MobileKeysCallback] is given, else a
 * successful [BooleanResult].
 */
class ApduBatchProcessor(
    private val commands: List<ResourceHandler>,
    private val listener: EventDispatcher? = null,
    private val callback: MobileKeysCallback? = null
) : BatchExecutor {

    private val logger: Logger = LoggerFactory.getLogger(ApduBatchProcessor::class.java)!!

    override fun execute(): ExecutionResult {
        StringBuilder().append(commands.size).append(sussuu.b0410041004100410А0410А("", '\u0018', '\u0002'))
        val pendingDescriptions = mutableListOf<String>()
        for (handler in commands) {
            val desc = describe(handler)
            StringBuilder(sussuu.b0410ААА04100410А("", '\u008e', '\u00da', '\u0001')).append(desc)
            try {
                when (handler.status) {
                    ResourceHandler.Status.READY -> StringBuilder(sussuu.b0410041004100410А0410А("", '\u001f', '\u0000')).append(desc)
                    ResourceHandler.Status.PENDING -> pendingDescriptions.add(desc)
                    ResourceHandler.Status.FAILED -> reportFailure(pendingDescriptions, desc, null)
                    else -> { /* skip unknown statuses */ }
                }
            } catch (e: ApiException) {
                reportFailure(pendingDescriptions, desc, e)
            }
        }
        if (pendingDescriptions.isNotEmpty()) {
            listener?.onEvent(StringListEvent(pendingDescriptions))
        }
        return if (callback != null) {
            CallbackResult(callback)
        } else {
            BooleanResult(true)
        }
    }

    /**
     * Reports the failed entry to the [listener] and throws
     * a [MigrationException].
     */
    private fun reportFailure(
        pendingDescriptions: List<String>,
        desc: String,
        cause: ApiException?
    ): Nothing {
        StringBuilder(sussuu.b0410041004100410А0410А("", '\u0015', '\u0004'))
            .append(desc)
            .append(sussuu.b0410041004100410А0410А("", 'B', '\u0005'))
        listener?.onEvent(ListQuery(pendingDescriptions, desc))
        if (cause != null) {
            throw MigrationException(sussuu.b0410ААА04100410А("", 'P', '#', '\u0002') + desc, cause)
        } else {
            throw MigrationException(sussuu.b0410041004100410А0410А("", '\u00dd', '\u0002') + desc)
        }
    }
}
