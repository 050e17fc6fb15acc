/*
 * Holds the base address that every request is posted to; it is not final, so tests can repoint
 * it.
 */
package appcontrollers;

/** Where the school's API is reached: the stand-in in stubs/ listens here on this machine. */
public class appconfig {
    public static String api_url = "http://localhost:8080/";
}
