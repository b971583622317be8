package com.baidu.adp;

/**
 * Stand-in for the host framework's page id: an opaque token, unique per instance.
 */
public class BdUniqueId {
    public static BdUniqueId gen() {
        return new BdUniqueId();
    }
}
