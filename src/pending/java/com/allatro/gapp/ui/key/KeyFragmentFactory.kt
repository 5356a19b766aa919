package com.allatro.gapp.ui.key

import androidx.fragment.app.Fragment
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.ui.key.digitalkey.injection.AssaAbloyKeyFragment
import com.allatro.gapp.ui.key.digitalkey.injection.DormakabaKeyFragment
import com.allatro.gapp.ui.key.digitalkey.injection.IxvobexKeyFragment
import com.allatro.gapp.ui.key.digitalkey.injection.MiwaKeyFragment
import com.allatro.gapp.ui.key.digitalkey.injection.SaltoKeyFragment
import com.allatro.gapp.ui.key.injection.KiltKeyFragment
import com.allatro.gapp.ui.key.state.MultipleKiltsKeyFragment

/**
 * With no else branch, a new DoorLockType value will not compile until it is mapped here.
 */
fun createKeyFragment(lockType: DoorLockType): Fragment = when (lockType) {
    DoorLockType.DORMAKABA -> DormakabaKeyFragment()
    DoorLockType.ASSA_ABLOY -> AssaAbloyKeyFragment()
    DoorLockType.KILT -> KiltKeyFragment()
    DoorLockType.MULTIPLE_KILTS -> MultipleKiltsKeyFragment()
    DoorLockType.SALTO -> SaltoKeyFragment()
    DoorLockType.IXVOBEX -> IxvobexKeyFragment()
    DoorLockType.MIWA -> MiwaKeyFragment()
    // NONE has no key screen, so callers must check for a lock before asking for a fragment.
    DoorLockType.NONE -> throw IllegalStateException("KeyFragment cannot work ")
}
