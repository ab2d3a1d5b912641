// Stand-in for the VPN core's callback type.
package io.nekohasekai.libbox;

public interface Func {
    void invoke();
}
