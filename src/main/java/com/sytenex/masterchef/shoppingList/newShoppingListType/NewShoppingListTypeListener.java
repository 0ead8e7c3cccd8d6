/*
 * Callback contract whose one method takes the ShoppingList to act on.
 */
package com.sytenex.masterchef.shoppingList.newShoppingListType;

import com.sytenex.masterchef.data.structures.ShoppingList;

public interface NewShoppingListTypeListener {
    void launchNewTipoLista(ShoppingList shoppingList);
}
