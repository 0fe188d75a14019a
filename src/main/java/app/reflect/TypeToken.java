package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 *  A {@code TypeToken} holds information about a specified {@code Type}.
 *
 *  @param<T>  the specific type represented
 */
public class TypeToken<T>
{
  private final Type type;
  private final Class<? super T> rawType;
  private final int hash;

  @SuppressWarnings("unchecked")
  private TypeToken(Type type)
  {
    // A null type throws NullPointerException before any $Gson$Types call.
    Objects.requireNonNull(type);

    // Canonicalize first, so the raw type, the cached hash and equality all work on the same form
    // of the type.
    this.type = $Gson$Types.canonicalize(type);
    rawType   = (Class<? super T>) $Gson$Types.getRawType(this.type);

    // Computed once; the type field is final, so the hash never changes.
    hash = this.type.hashCode();
  }

  public static <T> TypeToken fromClass(Class<T> clazz)
  {
    return new TypeToken(clazz);
  }

  public static TypeToken fromType(Type type)
  {
    return new TypeToken(type);
  }

  /**
   *  Returns the raw type of the stored {@code Type}, assuming it has a raw type.
   */
  public final Class<? super T> getRawType()
  {
    return rawType;
  }

  public final Type getType()
  {
    return type;
  }

  @Override
  public final boolean equals(Object obj)
  {
    return obj instanceof TypeToken
      && $Gson$Types.equals(type, ((TypeToken)obj).type);
  }

  @Override
  public final int hashCode()
  {
    return hash;
  }

  @Override
  public final String toString()
  {
    return $Gson$Types.typeToString(type);
  }
}
