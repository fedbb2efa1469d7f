// Stand-in for the taxi service's JSON-RPC API server (not the real one): date formats.
package com.peltario.stubserver;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Dates on the wire, all in the server's default time zone. */
final class Times {

    private static final DateTimeFormatter REPLY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssZ");
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Requests write seconds as 6 digits ("14:57:000026+0300"); 2 digits are accepted too. */
    private static final Pattern REQUEST =
            Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2}|\\d{6})([+-]\\d{4})$");

    private Times() {
    }

    /** A date in replies: "2019-07-29 14:57:26+0300". */
    static String reply(long ms) {
        return REPLY.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    /** A zone-less date string, read by the passenger containers: "2019-07-29 14:57:26". */
    static String local(long ms) {
        return LOCAL.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    /** A request date as epoch ms, or null if it does not match. */
    static Long parseRequest(String s) {
        Matcher m = REQUEST.matcher(s.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            LocalDateTime t = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)))
                    .plusSeconds(Integer.parseInt(m.group(6)));
            return t.toInstant(ZoneOffset.of(m.group(7))).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
