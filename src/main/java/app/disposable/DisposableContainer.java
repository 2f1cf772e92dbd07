/*
 * Holds a group of disposables that are disposed together, keeping them in a LinkedList in most
 * modes or in an open-addressing hash set in mode 0. A volatile disposed flag is checked before
 * taking the lock on this and again inside it, so add and remove touch the store only while the
 * container is live. dispose takes the store under the lock and disposes its items outside the
 * lock.
 */
package app.disposable;

import app.collection.ObjectSet;
import app.common.ErrorUtil;
import app.exception.CompositeThrowable;
import app.internal.ExceptionHelper;
import app.util.ObjectHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class DisposableContainer implements DisposableItem {
	public final int mode;
	public volatile boolean disposed;
	/**
	 * Null until the first add; whether it is a LinkedList or an ObjectSet follows from mode.
	 */
	public Object items;

	public DisposableContainer(int mode) {
		this.mode = mode;
	}

	public boolean add(DisposableItem item) {
		switch (mode) {
			default:
				if (!disposed) {
					synchronized (this) {
						if (!disposed) {
							LinkedList<DisposableItem> list;
							if ((list = (LinkedList<DisposableItem>) items) == null) {
								items = (list = new LinkedList<>());
							}
							list.add(item);
							return true;
						}
					}
				}
				break;

			case 0:
				if (!disposed) {
					synchronized (this) {
						if (!disposed) {
							ObjectSet set;
							if ((set = (ObjectSet) items) == null) {
								set = new ObjectSet();
								// power-of-two table large enough for 15 entries
								int capacity = 1 << 32 - Integer.numberOfLeadingZeros(15);
								// With 16 slots, mask 15 turns a mixed hash into an index, and
								// maxSize is 12, which is three quarters of the table.
								set.mask = capacity - 1;
								set.maxSize = (int) (0.75F * capacity);
								set.table = new Object[capacity];
								items = set;
							}
							set.add(item);
							return true;
						}
					}
				}
		}

		// Reached only when the container is already disposed, so the incoming item is disposed at
		// once rather than left live, and false tells the caller it was not added.
		item.dispose();
		return false;
	}

	public boolean remove(DisposableItem item) {
		switch (mode) {
			default:
				if (!disposed) {
					synchronized (this) {
						if (!disposed) {
							LinkedList<DisposableItem> list = (LinkedList<DisposableItem>) items;
							if (list != null && list.remove(item)) {
								return true;
							}
						}
					}
				}
				break;

			case 0:
				ObjectHelper.requireNonNull(item, "Disposable item is null");
				if (!disposed) {
					synchronized (this) {
						if (!disposed) {
							ObjectSet set = (ObjectSet) items;
							if (set != null) {
								Object[] keys = (Object[]) set.table;
								int mask;
								int indexMask = (mask = set.mask);
								// open addressing: start at the mixed hash, then probe linearly
								int index = item.hashCode() * -1640531527;
								// Folding the high 16 bits into the low ones before masking
								// spreads out nearby hash codes; with mask 15 the index falls
								// between 0 and 15.
								index = (index ^ index >>> 16) & indexMask;
								Object entry;
								if ((entry = keys[index]) != null) {
									if (entry.equals(item)) {
										set.removeEntry(index, mask, keys);
										return true;
									}
									while (true) {
										// Probing wraps around the table, and an empty slot ends
										// the search with false.
										entry = keys[(index = index + 1 & indexMask)];
										if (entry == null) {
											return false;
										}
										if (entry.equals(item)) {
											break;
										}
									}
									set.removeEntry(index, mask, keys);
									return true;
								}
							}
						}
					}
				}
		}

		return false;
	}

	public boolean removeAndDispose(DisposableItem item) {
		switch (mode) {
			// In list mode the removed item is disposed through its own dispose method.
			default:
				if (remove(item)) {
					item.dispose();
					return true;
				}
				break;

			case 0:
				if (remove(item)) {
					item.dispose();
					return true;
				}
		}

		return false;
	}

	@Override
	public void dispose() {
		switch (mode) {
			default:
				if (!disposed) {
					LinkedList<DisposableItem> list;
					synchronized (this) {
						if (disposed) {
							return;
						}
						disposed = true;
						list = (LinkedList<DisposableItem>) items;
						items = null;
					}
					// Items are disposed after the lock is released, so a dispose callback that
					// calls back into this container does not run under its lock.
					dispose(list);
				}
				break;

			case 0:
				if (!disposed) {
					ObjectSet set;
					synchronized (this) {
						if (disposed) {
							return;
						}

						disposed = true;
						set = (ObjectSet) items;
						items = null;
					}
					dispose(set);
				}
		}

	}

	void dispose(List<DisposableItem> list) {
		if (list == null)
			return;

		List<Throwable> errors = null;

		for (DisposableItem item : list) {
			try {
				item.dispose();
			} catch (Throwable ex) {
				ErrorUtil.reportFatal(ex);
				if (errors == null) {
					errors = new ArrayList<>();
				}
				errors.add(ex);
			}
		}
		if (errors != null) {
			// Every item is tried first. A single failure is then rethrown through
			// ExceptionHelper.wrap, and two or more are grouped in one CompositeThrowable.
			if (errors.size() == 1) {
				throw ExceptionHelper.wrap(errors.get(0));
			}
			throw new CompositeThrowable(errors);
		}
	}

	void dispose(ObjectSet set) {
		if (set == null)
			return;

		List<Throwable> errors = null;

		// The whole table is scanned, and the instanceof check skips the empty slots.
		for (Object item : (Object[]) set.table) {
			if (item instanceof DisposableItem) {
				try {
					((DisposableItem) item).dispose();
				} catch (Throwable ex) {
					ErrorUtil.reportFatal(ex);
					if (errors == null) {
						errors = new ArrayList<>();
					}
					errors.add(ex);
				}
			}
		}
		if (errors != null) {
			if (errors.size() == 1) {
				throw ExceptionHelper.wrap(errors.get(0));
			}
			throw new CompositeThrowable(errors);
		}
	}
}
