/*
 * Chooses the key screen fragment for a door lock type. It looks up the type's ordinal in a
 * mapping table and switches on the value found there, creating a new fragment on each call.
 */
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
 * NONE, and a DoorLockType not listed in [DoorLockTypeMappings], have no key screen.
 */
fun createKeyFragment(lockType: DoorLockType): Fragment = when (DoorLockTypeMappings.`$EnumSwitchMapping$0`[lockType.ordinal]) {
    // The table is indexed by ordinal, so reordering the enum without matching the table sends a
    // type to the wrong fragment or to the exception.
    1 -> DormakabaKeyFragment()
    2 -> AssaAbloyKeyFragment()
    3 -> KiltKeyFragment()
    4 -> MultipleKiltsKeyFragment()
    5 -> SaltoKeyFragment()
    6 -> IxvobexKeyFragment()
    7 -> MiwaKeyFragment()
    else -> throw IllegalStateException("KeyFragment cannot work ")
}
