/*
 * Reflection and string helpers for the network code: checking that a service declaration is a
 * plain interface, finding a task's response type, an MD5 hex string and the JSON form of call
 * arguments.
 */
package com.pribevan.xsb_core_net;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Both checks throw IllegalArgumentException: the type must be an interface and must extend no
     * other interface.
     */
    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * The response type of a task type: RT&lt;String&gt; for BaseTask&lt;RT&lt;String&gt;&gt;.
     */
    public static Type getRawType(Type returnType) {
        if (returnType instanceof ParameterizedType) {
            // Only the first type argument is kept; a plain class is returned unchanged.
            return ((ParameterizedType) returnType).getActualTypeArguments()[0];
        }
        return returnType;
    }

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads zeros, so a
            // digest starting with zero bytes still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String paramsToString(Object[] args) {
        // Null gives an empty string; otherwise the JSON array, such as [1,"a"] for two arguments.
        return args == null ? "" : new Gson().toJson(args);
    }
}
