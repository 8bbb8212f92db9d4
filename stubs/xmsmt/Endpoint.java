// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import java.util.Map;

/** One endpoint of the API: the request's form fields (body and query) in, the reply object out (see Reply). */
@FunctionalInterface
public interface Endpoint {
    Object handle(Map<String, String> form);
}
