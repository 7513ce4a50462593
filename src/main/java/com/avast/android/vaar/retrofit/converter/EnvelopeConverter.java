/*
 * Contract for unwrapping an Envelope.Response from a response body, and for wrapping a request
 * body and its headers into a serialized envelope.
 */
package com.avast.android.vaar.retrofit.converter;

import com.avast.vaar.proto.Envelope;

import java.io.IOException;
import java.util.List;

import retrofit.client.Header;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public interface EnvelopeConverter {

    Envelope.Response fromBody(TypedInput body) throws ConversionException;

    TypedOutput toBody(TypedOutput output, List<Header> vaarHeaders) throws IOException;
}
