/*
 * Keeps listeners in lists keyed by the event class they handle, and calls them when an event of
 * exactly that class is dispatched. The key comes from reflection on the listener's onEvent
 * method, so a listener registers and unregisters without naming a type.
 */
package com.talralin.apps.free.motorcycleracingapp.events;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventManager {

	private HashMap<Class<BaseEvent>, List<EventListener<BaseEvent>>> mEventMap = new HashMap<>();
	/**
	 * Returns the parameter type of the first public onEvent whose parameter is not BaseEvent
	 * itself, or null when there is none.
	 */
	private Class getEventType(EventListener<BaseEvent> listener) {
		Class type = null;
		if (listener != null) {
			try {
				Class c = listener.getClass();

				Method[] methods = c.getMethods();

				for (Method method : methods) {
					String methodName = method.getName();
					if (methodName.equals("onEvent")) {
						Class<?>[] pTypes = method.getParameterTypes();
						if (pTypes[0] != BaseEvent.class) {
							type = pTypes[0];
							break;
						}
					}

				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}

		}
		return type;
	}

	public void addEventListener(EventListener listener) {
		Class type = getEventType(listener);
		List<EventListener<BaseEvent>> list = mEventMap.get(type);
		if (list == null) {
			list = new ArrayList<>();
			synchronized (list) {
				mEventMap.put(type, list);
			}
		}

		synchronized (list) {
			// A listener that is already in the list is not added a second time.
			if(!list.contains(listener)) {
				list.add(listener);
			}
		}

	}

	public void removeEventListener(EventListener listener) {
		Class type = getEventType(listener);
		if (type != null) {
			List<EventListener<BaseEvent>> list = mEventMap.get(type);
			if (list != null) {
				synchronized (list) {
					if (list.contains(listener)) {
						list.remove(listener);
						if (list.isEmpty()) {
							mEventMap.remove(type);
						}
					}
				}
			}
		}
	}

	/**
	 * Lookup uses the runtime class only, so listeners keyed on a superclass are not called. The
	 * list is walked from the end, so the newest listener runs first, and every listener runs
	 * whatever onEvent returns.
	 */
	public void dispatchEvent(BaseEvent e) {
		Class type = e.getClass();
		List<EventListener<BaseEvent>> list = mEventMap.get(type);
		if (list != null) {
			synchronized (list) {
				for (int i = list.size() - 1; i >= 0; i--) {
					EventListener l = list.get(i);
					l.onEvent(e);
				}

			}
		}
	}

	public void cleanup() {
		synchronized (mEventMap) {
			if (!mEventMap.isEmpty()) {
			}
		}
	}
}
