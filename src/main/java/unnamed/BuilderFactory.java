/*
 * Static helpers that return new platform builders for a Person and for PrecomputedText parameters
 * bound to a given TextPaint.
 */
package unnamed;

import android.app.Person;
import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * 工厂：创建Builder
 */

public abstract class BuilderFactory {
    public static Person.Builder createPersonBuilder() {
        return new Person.Builder();
    }

    public static PrecomputedText.Params.Builder createTextParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
