// Stand-in for the network core library (com.core.network), which no registry serves.
package com.core.network.api;

public enum ApiType {
    GET, POST, PUT, PATCH, DELETE, POST_UPLOAD
}
