-- Sample loyalty accounts and their policy numbers (stand-in data, loaded after src/main/resources/sql/*.sql).
-- The stand-in API data (stubs/data/<policyNo>.json) knows the same numbers, plus 9000000001 that nobody holds.
-- tono signs in without a loyalty account, so he has no rows.
INSERT INTO amfscp_loyalty_account (user_id, screen_name) VALUES (1001, 'budi'), (1002, 'siti');
INSERT INTO amfscp_loyalty_policy (user_id, policy_number) VALUES
 (1001, '1000000001'), (1001, '1000000002'), (1001, '1000000003'), (1001, '1000000004'),
 (1001, '1000000005'), (1001, '1000000006'), (1001, '1000000007'),
 (1002, '2000000001'), (1002, '2000000002'), (1002, '2000000003');
