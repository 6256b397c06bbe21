/*
 * Jackson-based parser for server replies shaped as an object with result, message and meta
 * fields. parse or parseSocket builds an instance. isSuccess reports only whether the text was
 * valid JSON, not what the server said, and on failure message holds the exception text. result
 * then maps the stored result node to a class, or a JSON array to a List of that class. One static
 * mapper, tolerant of unknown fields and using the server date format in the device time zone, is
 * shared by all callers.
 */
package com.raltalin.android.framework.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.raltalin.android.framework.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class DTOParser {
    public static ObjectMapper mapper;

    static {
        mapper = new ObjectMapper();

        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        SimpleDateFormat formatter = new SimpleDateFormat(Constants.serverDateFormat);
        formatter.setTimeZone(TimeZone.getDefault());
        mapper.setDateFormat(formatter);
    }

    public JsonNode node;
    public boolean isSuccess;
    public String message;
    public JsonNode meta;
    Object result;

    public static DTOParser parse(String json) {
        DTOParser dto;
        try {
            dto = new DTOParser();
            dto.node = mapper.readTree(json);
            // result is null when the field is absent; result() then throws internally and falls
            // back to an instance built from {}.
            dto.result = dto.node.get("result");
            if(dto.node.has("message"))
                dto.message = dto.node.get("message").asText();
            dto.meta = dto.node.get("meta");
            dto.isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            dto = new DTOParser();
            dto.isSuccess = false;
            dto.message = ex.getMessage();
        }
        return dto;
    }

    /**
     * Socket messages carry the payload at the top level, so the whole tree becomes the result and
     * message and meta stay null.
     */
    public static DTOParser parseSocket(String json) {
        DTOParser dto;
        try {
            dto = new DTOParser();
            dto.node = mapper.readTree(json);
            dto.result = dto.node;
            dto.isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            dto = new DTOParser();
            dto.isSuccess = false;
            dto.message = ex.getMessage();
        }
        return dto;
    }

    /**
     * Example: a result of [{..},{..}] with UserInfoDTO.class gives a List of two UserInfoDTO,
     * while a single object gives one instance. If mapping fails, an empty list or an instance
     * built from {} is returned, and null only when that also fails.
     */
    public <T> T result(Class clazz) {
        T t = null;
        try {
            if (result instanceof ArrayNode) {
                t = (T) mapper.readValue( result.toString(), mapper.getTypeFactory().constructCollectionType(List.class, clazz));
            } else {
                t = (T) mapper.readValue(result.toString(), clazz);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (result instanceof ArrayNode) {
                    t = (T) mapper.readValue( "[]", mapper.getTypeFactory().constructCollectionType(List.class, clazz));
                } else {
                    t = (T) mapper.readValue("{}", clazz);
                }
            }catch (Exception ex2){
                ex2.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Returns an empty string if serialization fails.
     */
    public static String toJSONString(JsonNode obj) {
        String json = "";
        try {
            json = mapper.writeValueAsString(obj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
