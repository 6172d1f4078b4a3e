// Stand-in for the serialization library's format operations: how values are built in one data format.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
