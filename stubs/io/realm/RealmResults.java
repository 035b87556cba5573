// Stand-in for Realm's RealmResults: a plain list of the rows a query found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
