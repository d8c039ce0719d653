/*
 * Static getUUID forwards to the single Companion instance, which builds each identifier.
 */
package com.system.filetransfer.bean;

import java.util.UUID;

import kotlin.text.StringsKt;

public final class OFUUID {
    public final static OFUUID.Companion Companion = new OFUUID.Companion();

    public static String getUUID() {
        return Companion.getUUID();
    }


    public static final class Companion {
        public final String getUUID() {
            // Removes all four hyphens from a random UUID, leaving 32 hex characters; false makes
            // the match case-sensitive.
            return StringsKt.replace(UUID.randomUUID().toString(), "-", "", false);
        }

        private Companion() {
        }
    }
}
