/*
 * Converts a Uri to and from a JSON value holding its toString form, so a round trip goes through
 * Uri.parse.
 */
package com.dorledor.videocompressor.model;

import android.net.Uri;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import lg.x;

import nb.m_2;
import nb.n_2;
import nb.o;
import nb.s_2;
import nb.t_2;
import nb.u_2;

public final class UriInterfaceAdapter implements n_2<Uri>, u_2<Uri> {

    @Override
    public Uri deserialize(o jsonElement, Type type,
                              m_2 jsonDeserializationContext)
            throws JsonParseException {
        x.r(jsonElement, "jsonElement");
        x.r(type, "type");
        x.r(jsonDeserializationContext, "jsonDeserializationContext");
        // The text from o() is parsed; Uri.parse is lenient, so malformed text still yields a Uri
        // rather than an exception.
        Uri uri = Uri.parse(jsonElement.o());
        x.q(uri, "parse(jsonElement.asString)");
        return uri;
    }

    @Override
    public o serialize(Uri obj, Type type,
                         t_2 jsonSerializationContext) {
        x.r( obj, "uri");
        x.r(type, "type");
        x.r(jsonSerializationContext, "jsonSerializationContext");
        // The Uri's string form is wrapped in s_2; the context is not used.
        s_2 result = new s_2(obj.toString());
        return result;
    }


}
