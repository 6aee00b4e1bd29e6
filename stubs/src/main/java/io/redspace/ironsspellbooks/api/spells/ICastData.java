// Stand-in for the spell mod's ICastData: extra data a cast carries.
package io.redspace.ironsspellbooks.api.spells;

public interface ICastData {
}
