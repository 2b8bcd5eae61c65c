/*
 * Process-wide event bus. One lazily created instance, guarded by double-checked locking on a
 * volatile field, holds a serialized RxJava PublishSubject. post emits any object, and
 * toObservable yields only objects of the given class posted after subscribing.
 */
package com.fennofen.miotvgo.tablet.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Custom singleton class that use RxJava for EventBus implementation
 */
public class EventBus {
  private final Subject<Object> subject;
  private static volatile EventBus instance;

  private EventBus() {
    subject = PublishSubject.create().toSerialized();
  }

  public static EventBus getInstance() {
    if (instance == null) {
      synchronized(EventBus.class) {
        if (instance == null) {
          instance = new EventBus();
        }
      }
    }
    return instance;
  }
  public <T> Observable<T> toObservable(final Class<T> type) {
    return subject.ofType(type);
  }
  public void post(final Object object) {
    subject.onNext(object);
  }

}
