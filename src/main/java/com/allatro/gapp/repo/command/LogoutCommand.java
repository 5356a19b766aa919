/*
 * Exposes logout as an Observable of Unit, whose emissions carry no value.
 */
package com.allatro.gapp.repo.command;

import kotlin.Unit;
import rx.Observable;

public interface LogoutCommand {

	Observable<Unit> logout();
}
