// Stand-in for the Meizu push SDK's com.meizu.i0.a_2 (its obfuscated tracker Payload interface; the
// SDK is not served by any registry). Only the members the project's payloads (payload.MapPayload,
// payload.SchemaPayload) implement: the payload's size in bytes, adding a string value, and the map
// of its values.
package com.meizu.i0;

import java.util.Map;

public interface a_2 {

    /** Size of the payload's JSON text in bytes. */
    long a();

    /** Adds a string value under the key. */
    void a(String key, String value);

    /** The payload's values. */
    Map b();
}
