/*
 * Runnable that, when run, builds an openReader trigger action from the stored reader and opening
 * type and hands it with the stored controller to BleOpeningController.startOpeningOn.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

class OpenReaderTask(
    val controller: BleOpeningController,
    val reader: Reader,
    val openingType: OpeningType
) : Runnable{


    override fun run() {

        val action: OpeningTriggerAction =
            OpeningTriggerAction.openReader(this.reader, this.openingType)
        BleOpeningController.startOpeningOn(this.controller, action)



    }
}
