// Stand-in for the Baidu location SDK (no registry serves it).
// Only a type in the app's callback signatures.
package com.baidu.location;

public class BDLocation {
}
