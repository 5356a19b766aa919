// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// The host card emulation service the API enables and disables: the work is app.ble.scan.NfcReaderService's.
package com.assaabloy.mobilekeys.api.hce;

import app.ble.scan.NfcReaderService;

public class HceService extends NfcReaderService {
}
