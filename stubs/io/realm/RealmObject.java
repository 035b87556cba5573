// Stand-in for Realm's RealmObject: base of the stored classes.
package io.realm;

public abstract class RealmObject {

    /** Removes the stored row of this class that has this object's primary key. */
    public void deleteFromRealm() {
        Realm.rows(getClass()).remove(Realm.key(this));
    }
}
