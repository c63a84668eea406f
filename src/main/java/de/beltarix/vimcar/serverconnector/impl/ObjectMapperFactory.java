/*
 * Creates and configures the Jackson ObjectMapper. Each call builds a new instance, so settings
 * changed by one holder never leak into another.
 */
package de.beltarix.vimcar.serverconnector.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

/**
 * Builds the Jackson mapper shared by the server connector, the local storage and the O2 sign-in
 * converter, so all of them read and write the same JSON. Each call returns a new instance.
 */
public class ObjectMapperFactory {

    public static ObjectMapper createMapper() {
        // All configuration happens before the mapper is returned, since Jackson expects a mapper
        // to be fully set up before its first read or write.
        ObjectMapper mapper = new ObjectMapper();
        // Joda DateTime is written as ISO-8601 text (DateTime.toString()), not as epoch millis;
        // numbers are still accepted when reading.
        mapper.registerModule(new JodaModule());
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        // Transports without properties (logout, the GET-only anonymous transports) become "{}".
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // The response envelope is one class for every answer, so keys it does not model are
        // skipped instead of failing the whole response.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Unset values (query parameters, optional fields) are left out instead of sent as null.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        return mapper;
    }
}
