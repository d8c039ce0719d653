/*
 * A one-argument Kotlin predicate that matches a SendFileBean whose id equals targetId.
 * Objects.equals lets two null ids match and keeps a null target from throwing.
 */
package app.media.notify;

import com.system.filetransfer.bean.SendFileBean;

import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IdMatchPredicate extends Lambda<Boolean>
    implements Function1<SendFileBean, Boolean> {
    public final String targetId;

    public IdMatchPredicate(String targetId) {
        super(1);
        this.targetId = targetId;
    }

    @Override
    public final Boolean invoke(SendFileBean it) {
        return Objects.equals(targetId, it.getId());
    }
}
