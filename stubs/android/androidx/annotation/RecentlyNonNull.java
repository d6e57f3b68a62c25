// Stand-in for androidx.annotation.RecentlyNonNull, which ships only in the SDK's android.jar stubs:
// a documentation-only nullness mark.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
