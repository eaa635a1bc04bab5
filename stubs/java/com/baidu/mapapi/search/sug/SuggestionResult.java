// Stand-in for the Baidu map SDK (no registry serves it; its native engine does not load on the JVM).
// Only a type in the app's callback signatures.
package com.baidu.mapapi.search.sug;

public class SuggestionResult {
}
