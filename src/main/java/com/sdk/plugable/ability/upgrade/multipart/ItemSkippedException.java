/*
 * IOException subtype with no state of its own beyond a fixed serialVersionUID.
 */
package com.sdk.plugable.ability.upgrade.multipart;

import java.io.IOException;

public class ItemSkippedException extends IOException {

    private static final long serialVersionUID = -7280778431581963740L;
}
