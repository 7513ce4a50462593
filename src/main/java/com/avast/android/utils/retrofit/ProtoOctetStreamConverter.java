/*
 * Converts Retrofit bodies to and from protobuf messages carried as application/octet-stream.
 * fromBody checks that the target type is a raw class extending AbstractMessageLite and rejects a
 * non-empty body with any other MIME type. It then calls that class's static
 * parseFrom(InputStream) by reflection on the body stream. toBody serializes a message with
 * toByteArray and labels it with the same MIME type.
 */
package com.avast.android.utils.retrofit;

import com.google.protobuf.AbstractMessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class ProtoOctetStreamConverter implements Converter {
    private final String mMimeType = "application/octet-stream";

    @Override
    public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
        if (!(type instanceof Class)) {
            throw new IllegalArgumentException("Expected a raw Class<?> but was " + type);
        } else {
            Class c = (Class)type;
            if(!AbstractMessageLite.class.isAssignableFrom(c)) {
                throw new IllegalArgumentException("Expected a protobuf message but was " + c.getName());
            } else {
                String mimeType = typedInput.mimeType();
                // A body whose length is 0 or less skips the MIME check and is parsed whatever its
                // type; a 5-byte body typed application/json throws here.
                if (typedInput.length() > 0 && !mMimeType.equals(mimeType)) {
                    throw new ConversionException("Response content type was not a proto: " + mimeType);
                } else {
                    try {
                        // The message class is known only at runtime from type, so parseFrom is
                        // found by reflection; it is static, hence the null receiver in invoke.
                        Method parseFrom = c.getMethod("parseFrom", new Class[]{InputStream.class});
                        return parseFrom.invoke((Object)null, new Object[]{typedInput.in()});
                    } catch (InvocationTargetException e) {
                        throw new ConversionException(c.getName() + ".parseFrom() failed", e);
                    } catch (NoSuchMethodException e) {
                        throw new IllegalArgumentException("Expected a protobuf message but was " + c.getName(), e);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    } catch (IOException e) {
                        throw new ConversionException(e);
                    }
                }
            }
         }
    }

    @Override
    public TypedOutput toBody(Object object) {
        // null fails this instanceof check too and is reported by the literal name null.
        if(!(object instanceof AbstractMessageLite)) {
            throw new IllegalArgumentException("Expected a protobuf message but was " + (object != null?object.getClass().getName():"null"));
        } else {
            byte[] bytes = ((AbstractMessageLite)object).toByteArray();
            return new TypedByteArray(mMimeType, bytes);
        }
    }
}
