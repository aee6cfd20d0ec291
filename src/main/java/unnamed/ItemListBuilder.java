/*
 * Mutable builder over an ItemList message. Getters read the current instance directly, while each
 * setter and adder first calls copyOnWrite and only then mutates the instance.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ItemListBuilder extends ProtoBuilder {
  public final List getItems() {
    // Returns an unmodifiable view, so callers cannot add items except through addItem, which goes
    // through copyOnWrite.
    return Collections.unmodifiableList(((ItemList) this.instance).getItemList());
  }

  public final int getCount() {
    return ((ItemList) this.instance).getItemCount();
  }

  public final Item getItem(int i) {
    return ((ItemList) this.instance).getItem(i);
  }

  public final void addItem(Item item) {
    copyOnWrite();
    ((ItemList) this.instance).addItem(item);
  }

  public final void addItemBuilder(ItemBuilder itemBuilder) {
    // The builder is built at this moment, and the Item it produces is added. The list holds that
    // Item, not the builder.
    copyOnWrite();
    ((ItemList) this.instance).addItem((Item) itemBuilder.build());
  }

  public final void setCount(int i) {
    copyOnWrite();
    ((ItemList) this.instance).setCount(i);
  }

  public final String getName() {
    return ((ItemList) this.instance).getName();
  }

  public final void setName(String str) {
    copyOnWrite();
    ((ItemList) this.instance).setName(str);
  }

  public final long getCreatedAt() {
    return ((ItemList) this.instance).getCreatedAt();
  }

  public final void setCreatedAt(long j) {
    copyOnWrite();
    ((ItemList) this.instance).setCreatedAt(j);
  }

  public final boolean isEnabled() {
    return ((ItemList) this.instance).isEnabled();
  }

  public final void setExpiresAt(long j) {
    copyOnWrite();
    ((ItemList) this.instance).setExpiresAt(j);
  }

  public final boolean isFull() {
    return ((ItemList) this.instance).isFull();
  }

  /**
   * The default message is handed to ProtoBuilder. Each method here casts instance to ItemList, so
   * it must be one.
   */
  public ItemListBuilder(ProtoMessage defaultInstance) {
    super(defaultInstance);
  }
}
