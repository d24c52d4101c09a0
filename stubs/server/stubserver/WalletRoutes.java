// Stand-in for the app's server (not to be had here): the wallet endpoints. Diamonds and stars are the
// account's profile counts; diamonds come only from a store receipt the store has issued (State.storeReceipts)
// or from converting stars; stars leave by conversion or withdrawal to a payout account of the account's own.
package stubserver;

import com.valralix.models.InAppModel;
import com.valralix.models.PaymentModel;
import com.valralix.models.TransactionModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(Http http, State state) {
        http.route("GET users/earning", call -> {
            State.Account me = call.user();
            State.Wallet w = state.wallet(me.profile.id);
            long monthStart = monthStart(), spent = 0, spentThisMonth = 0;
            for (long[] s : w.starsSpent) {
                spent += s[1];
                if (s[0] >= monthStart) spentThisMonth += s[1];
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("monthly_star", me.profile.starNumber + spentThisMonth);
            data.put("overall_star", me.profile.starNumber + spent);
            data.put("level", me.profile.level);
            data.put("usd", state.usdPerUnit);
            data.put("star_number", me.profile.starNumber);
            data.put("star_diamond_rate", state.diamondsPerStar);
            data.put("star", state.starsPerUnit);
            return State.success(data);
        });
        http.route("GET users/payment", call -> State.success(state.wallet(call.user().profile.id).payouts));
        http.route("POST users/payment/add", call -> {
            State.Account me = call.user();
            String problem = payoutProblem(call);
            if (problem != null) return State.error(problem, "INVALID_PARAMS");
            PaymentModel p = new PaymentModel();
            p.id = state.nextWalletId();
            p.uuid = UUID.randomUUID().toString();
            p.userId = (int) me.profile.id;
            p.method = call.field("method");
            p.email = call.field("email");
            p.name = call.field("name");
            state.wallet(me.profile.id).payouts.add(p);
            return State.success(null);
        });
        http.route("PUT users/payment/edit", call -> {
            PaymentModel p = payout(state, call.user(), call.field("account_id"));
            if (p == null) return State.error("Payment account not found", "NOT_FOUND");
            String problem = payoutProblem(call);
            if (problem != null) return State.error(problem, "INVALID_PARAMS");
            p.method = call.field("method");
            p.email = call.field("email");
            p.name = call.field("name");
            return State.success(null);
        });
        http.route("POST users/withdrawal-request", call -> {
            State.Account me = call.user();
            long amount = call.longField("amount", 0);
            PaymentModel p = payout(state, me, call.field("account_id"));
            if (p == null) return State.error("Payment account not found", "NOT_FOUND");
            if (me.profile.level < 10) return State.error("Your level is too low for a withdrawal", "LEVEL_REQUIRED");
            if (amount < 100) return State.error("The amount is below the minimum for a withdrawal", "INVALID_PARAMS");
            long stars = (long) Math.ceil(amount * state.starsPerUnit / state.usdPerUnit);
            if (stars > me.profile.starNumber) return State.error("Not enough stars", "NOT_ENOUGH_STAR");
            me.profile.starNumber -= stars;
            State.Wallet w = state.wallet(me.profile.id);
            w.starsSpent.add(new long[]{state.now(), stars});
            TransactionModel t = transaction(state, TransactionModel.Type.WITHDRAW, String.valueOf(amount), "USD", stars);
            t.withdrawal_id = p.uuid;
            t.withdrwal_status = "pending";
            w.transactions.add(t);
            return State.success(me.profile.starNumber);
        });
        http.route("POST users/convert-star-diamond", call -> {
            State.Account me = call.user();
            long amount = call.longField("amount", 0);
            if (amount <= 0) return State.error("Invalid amount", "INVALID_PARAMS");
            if (amount > me.profile.starNumber) return State.error("Not enough stars", "NOT_ENOUGH_STAR");
            me.profile.starNumber -= amount;
            me.profile.diamondNumber += (int) (amount * state.diamondsPerStar);
            state.wallet(me.profile.id).starsSpent.add(new long[]{state.now(), amount});
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("diamond_number", me.profile.diamondNumber);
            data.put("star_number", me.profile.starNumber);
            return State.success(data);
        });
        http.route("GET users/payment/listTopUp", call -> {
            call.user();
            List<Map<String, Object>> products = new ArrayList<>();
            for (InAppModel p : state.topUpProducts) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("item_id", p.sku);
                m.put("diamonds", p.diamonds);
                m.put("money", p.money);
                products.add(m);
            }
            return State.success(products);
        });
        http.route("POST users/top-up", call -> {
            State.Account me = call.user();
            String receipt = call.field("receipt"), productId = call.field("product_id");
            InAppModel product = null;
            for (InAppModel p : state.topUpProducts) if (p.sku.equals(productId)) product = p;
            if (receipt == null || product == null || !productId.equals(state.storeReceipts.get(receipt))) {
                return State.error("Invalid receipt", "INVALID_RECEIPT");
            }
            state.storeReceipts.remove(receipt);
            me.profile.diamondNumber += product.diamonds;
            String currency = call.field("currency") == null ? "USD" : call.field("currency");
            state.wallet(me.profile.id).transactions.add(
                    transaction(state, TransactionModel.Type.TOPUP, call.field("value"), currency, product.diamonds));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalDiamond", me.profile.diamondNumber);
            return State.success(data);
        });
        http.route("GET users/transactions", call -> {
            State.Account me = call.user();
            long before = call.longField("client_unix_time", Long.MAX_VALUE);
            int offset = (int) call.longField("offset", 0), limit = (int) call.longField("limit", 12);
            List<TransactionModel> newestFirst = new ArrayList<>();
            List<TransactionModel> all = state.wallet(me.profile.id).transactions;
            for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).created_at <= before) newestFirst.add(all.get(i));
            List<TransactionModel> page = newestFirst.subList(Math.min(offset, newestFirst.size()), Math.min(offset + limit, newestFirst.size()));
            return State.success(ContentRoutes.one("transactions", new ArrayList<>(page)));
        });
        http.route("GET users/wallet-address", call -> {
            State.Wallet w = state.wallet(call.user().profile.id);
            return State.success(ContentRoutes.one("wallet_address", w.ethAddress));
        });
        http.route("PUT users/wallet-address", call -> {
            State.Wallet w = state.wallet(call.user().profile.id);
            String address = call.field("wallet_address");
            if (address != null && !address.isEmpty() && !address.matches("^0x[a-fA-F0-9]{40}$")) {
                return State.error("Invalid wallet address", "INVALID_PARAMS");
            }
            w.ethAddress = address;
            return State.success(null);
        });
    }

    private static String payoutProblem(Http.Call call) {
        String method = call.field("method"), email = call.field("email");
        if (!PaymentModel.PAYPAL.equals(method) && !PaymentModel.TRUE_MONEY.equals(method)) return "Unknown payment method";
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Invalid email";
        return null;
    }

    private static PaymentModel payout(State state, State.Account me, String uuid) {
        for (PaymentModel p : state.wallet(me.profile.id).payouts) if (p.uuid.equals(uuid)) return p;
        return null;
    }

    private static TransactionModel transaction(State state, TransactionModel.Type type, String value, String currency, long amount) {
        TransactionModel t = new TransactionModel();
        t.id = state.nextWalletId();
        t.type = type.ordinal();
        t.value = value;
        t.currency = currency;
        t.amount = String.valueOf(amount);
        t.created_at = (int) (state.now() / 1000);
        return t;
    }

    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
