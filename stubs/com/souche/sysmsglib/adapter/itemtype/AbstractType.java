// Stand-in for the message list item type: base of custom types.
package com.souche.sysmsglib.adapter.itemtype;

public abstract class AbstractType {
}
